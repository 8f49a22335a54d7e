/*
 * Builds an error text by appending pieces in call order, then wraps the result in an immutable
 * ErrorText.
 */
package com.netease.mpay.oversea.common.error;

import android.content.Context;

import com.netease.mpay.oversea.R;

/**
 * An error text: the message, then the code in parentheses, e.g. "Could not connect(30)".
 */
public class ErrorBuilder {
    private final StringBuilder text = new StringBuilder();

    /** gameId may be null; the text does not depend on it. */
    public ErrorBuilder(String gameId) {
    }

    public ErrorBuilder appendMessage(Context context, int resId) {
        text.append(context.getString(resId));
        return this;
    }

    public ErrorBuilder appendCode(Context context, int code) {
        // The code sits between the two parenthesis strings, so appendMessage followed by
        // appendCode gives the message with the code after it.
        text.append(context.getString(R.string.netease_mpay_oversea__open_paren)).append(code)
                .append(context.getString(R.string.netease_mpay_oversea__close_paren));
        return this;
    }

    public ErrorText build() {
        // build takes a snapshot of the text; anything appended afterwards does not change an
        // ErrorText already built.
        return new ErrorText(text.toString());
    }

    public static class ErrorText {
        private final String text;

        ErrorText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
