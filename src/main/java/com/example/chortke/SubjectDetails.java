package com.example.chortke;

/**
 * Plain holder pairing a subject name with its marks.
 */
public class SubjectDetails {
    String subjectName;
    int marks;

    //a constructor to set the details of the subject.
    public SubjectDetails(String subjectName, int marks){
        this.subjectName = subjectName;
        this.marks = marks;
    }
}
