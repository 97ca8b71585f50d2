/*
 * Holds one gallery entry's upload date, event heading and id as strings, set once in the
 * constructor and read through getters only.
 */
package com.jalrovex.sandeep.aceaxis;

public class galleryClass {
    private String UploadedDate;

    private String Eventheading;
    private String Galleryid;



    /**
     * Takes the arguments in the order date, heading, id and stores each as given.
     */
    public galleryClass(String UploadedDate, String Eventheading, String Galleryid) {
        this.UploadedDate = UploadedDate;

        this.Galleryid = Galleryid;
        this.Eventheading = Eventheading;
    }

    public String getUploadedDate() {
        return UploadedDate;
    }

    public String getGalleryid() {
        return Galleryid;
    }

    public String getEventheading() {
        return Eventheading;
    }

}
