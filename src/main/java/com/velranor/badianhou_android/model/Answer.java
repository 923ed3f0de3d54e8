package com.velranor.badianhou_android.model;

/**
 * One answer of a tutor (web/tutor/getTutorAnswer): the same row as an answer list's, mapped by
 * TutorAnswerModel.
 */
public class Answer extends AnswerDetailModel {
}
