/*
 * Holds one subject's display name and id, both set once in the constructor and read through
 * getters.
 */
package com.jalrovex.sandeep.aceaxis;

public class PeriodicTestChild {
    private String Subject,Subjectid;


    public PeriodicTestChild(String Subject,String Subjectid)
    {
        this.Subject = Subject;
        this.Subjectid = Subjectid;


    }

    public String getSubject() {
        return Subject;
    }

    public String getSubjectid() {
        return Subjectid;
    }


}
