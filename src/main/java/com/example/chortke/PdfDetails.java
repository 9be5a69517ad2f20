/*
 * Holds a student name, a total mark and a list of subject details. The constructor stores the
 * list reference as it is given.
 */
package com.example.chortke;

import java.util.List;

public class PdfDetails {
    String studentName;
    int totalMarks;
    List<SubjectDetails> subjectDetailsList;

    public PdfDetails(String studentNaame, int totalMarks,
                      List<SubjectDetails> subjectDetailsList){
        this.studentName = studentNaame;
        this.totalMarks = totalMarks;
        this.subjectDetailsList = subjectDetailsList;
    }
}
