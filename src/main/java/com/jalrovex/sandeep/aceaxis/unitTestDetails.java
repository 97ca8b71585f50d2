/*
 * Holds one unit test result as eight strings (date, percentile, marks, maximum marks, position,
 * highest, lowest and percentage), set once by the constructor with one getter each. The values
 * are kept as text, so any arithmetic must parse them first.
 */
package com.jalrovex.sandeep.aceaxis;

public class unitTestDetails {
    private String Date,  Percentile,Marks,MaxMarks,Position,Highest,Lowest,Percentage;

    /**
     * Parameters map to fields in the order given; callers must pass highest before lowest and
     * percentage last.
     */
    public unitTestDetails(String date, String percentile, String marks, String maxmarks, String position, String highest, String lowest,String percentage) {
        this.Date = date;
        this.Percentile = percentile;
        this.Marks = marks;
        this.MaxMarks = maxmarks;
        this.Position=position;
        this.Highest=highest;
        this.Lowest=lowest;
        this.Percentage=percentage;
    }

    public String getDate(){
        return Date;
    }
    public String getPercentile(){
        return Percentile;
    }

    public String getMarks(){
        return Marks;
    }

    public String getMaxMarks(){
        return MaxMarks;
    }

    public String getPosition(){
        return Position;
    }
    public String getHighest(){
        return Highest;
    }
    public String getLowest(){
        return Lowest;
    }
    public String getPercentage(){
        return Percentage;
    }
}
