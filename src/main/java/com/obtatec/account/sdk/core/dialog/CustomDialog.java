/*
 * Builds an AlertDialog through a fluent Builder: each setter stores one value and returns the
 * builder, and create() copies the stored values onto a new dialog. Setters that take a resource
 * id resolve the text through the builder's context when they are called, not when create() runs.
 * The title is always applied, even when null; the message, content view and buttons only when
 * they were set.
 */
package com.obtatec.account.sdk.core.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The account screens' dialog: a title, a message or a content view, and up to two buttons.
 */
public class CustomDialog extends AlertDialog {

    /**
     * Protected, so the dialog is made through Builder.create() rather than directly by outside
     * code.
     */
    protected CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mContentView;
        /**
         * Defaults to true: without setCancelable(false) the dialog can be cancelled with back.
         */
        private boolean mCancelable = true;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int title) {
            mTitle = mContext.getText(title);
            return this;
        }

        public Builder setMessage(int message) {
            // Resolves the text at once and stores it through the CharSequence overload.
            return setMessage(mContext.getText(message));
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setContentView(View view) {
            mContentView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            mPositiveText = mContext.getText(text);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(text), listener);
        }

        /**
         * A null text leaves the dialog without this button.
         */
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Each call makes a new dialog from the builder's current values, so one builder can
            // produce several dialogs.
            CustomDialog dialog = new CustomDialog(mContext);
            dialog.setTitle(mTitle);
            // Message and content view are independent; when both are set, both are applied.
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            if (mContentView != null) {
                dialog.setView(mContentView);
            }
            // A button is added whenever its text is set, even if its listener is null.
            if (mPositiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            // Cancelable is applied last, after the content and the buttons.
            dialog.setCancelable(mCancelable);
            return dialog;
        }
    }
}
