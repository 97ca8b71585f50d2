/*
 * Holds a session, id, name and class as strings, set at construction and read through getters;
 * its fields and methods match sessionclass one for one.
 */
package com.jalrovex.sandeep.aceaxis;

public class userclass {
    private String Session,id,  Name,studentClass;

    /**
     * strclass is stored as studentClass; the other arguments keep their names.
     */
    public userclass(String session, String id, String name, String strclass) {
        this.Session = session;
        this.id = id;
        this.Name = name;
        this.studentClass=strclass;
    }

    public String getId(){
        return id;
    }
    public String getSession(){
        return Session;
    }

    public String getName(){
        return Name;
    }

    public String getstudentClass(){
        return studentClass;
    }

}
