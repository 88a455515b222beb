/*
 * Reveals text in a TextView typewriter style: each step runs on a new thread, posts a prefix of
 * the text to the view's UI thread, sleeps for delay, then starts the next step. The prefix grows
 * by one character for the first two steps and by two after that; once it reaches the length it is
 * clamped so the full text is shown, and the following step calls finishListener.
 */
package com.nornezo.cs.anim;

import android.widget.TextView;

import com.nornezo.cs.viewinterface.OnTextAnimFinishListener;

public class TextAnimUtils {
    private String text;
    private int currentIndex;
    private TextView textView;
    private int textLength;
    private boolean finished = false;
    private OnTextAnimFinishListener finishListener;
    private long delay;

    public TextAnimUtils(TextView textView, String text, long delay,
                         OnTextAnimFinishListener finishListener) {
        this.finishListener = finishListener;
        this.textView = textView;
        this.text = text;
        this.delay = delay;
        textLength = text.length();
    }

    public void startTvAnim(int i) {
        int index = i;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String mText = text.substring(0, index);
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText(mText);
                        }
                    });

                    Thread.sleep(delay);
                    // From a start of 0 with a 5-character text the shown lengths are 0, 1, 2, 4,
                    // then 6 is clamped to 5; the next index, 7, stops the recursion and triggers
                    // hasFinish.
                    if (index == 0 || index == 1) {
                        currentIndex = index + 1;
                    } else {
                        currentIndex = index + 2;
                    }
                    if (currentIndex >= textLength && finished == false) {
                        currentIndex = textLength;
                        finished = true;
                    }
                    if (currentIndex <= textLength) {
                        startTvAnim(currentIndex);
                    }

                    if (currentIndex > textLength && finished) {
                        finishListener.hasFinish();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }
}
