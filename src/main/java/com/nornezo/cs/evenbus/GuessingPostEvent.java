/*
 * Holds one GuessQuestionModel, given at construction and returned unchanged by getQuestion; there
 * is no setter, so it cannot be replaced.
 */
package com.nornezo.cs.evenbus;

import com.nornezo.cs.model.guess.GuessQuestionModel;

public class GuessingPostEvent {

    private GuessQuestionModel question;

    public GuessingPostEvent(GuessQuestionModel question) {
        this.question = question;
    }

    public GuessQuestionModel getQuestion() {
        return question;
    }
}
