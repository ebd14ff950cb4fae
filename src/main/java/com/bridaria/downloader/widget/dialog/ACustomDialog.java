/*
 * Wraps a Dialog around the dialog_custom layout, whose parts become visible only once a Builder
 * call sets them. The Builder configures one ACustomDialog in place and create returns that same
 * instance. show sizes the window from margin after showing it. The Dialog's own dismiss event is
 * passed on to whichever OnDismissListener is set at that moment.
 */
package com.bridaria.downloader.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridaria.downloader.R;

/** The app's dialog: title, message or a view of the caller's, close icon and two buttons. */
public class ACustomDialog {
    public Dialog dialog;
    public View rootView;
    /**
     * Pixels left free on each side of the window; 0 or less keeps the layout's own width.
     */
    public int margin;
    public OnDismissListener dismissListener;

    public interface OnDialogClickListener {
        void onClick(ACustomDialog dialog);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public ACustomDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, since the dialog window becomes its parent through
        // setContentView.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        dialog.setContentView(rootView);
        // The listener field is read when the dismiss happens, so one set after construction is
        // still called.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void show() {
        dialog.show();
        if (margin > 0) {
            // For example, a 1080 px wide screen with a margin of 48 gives a 984 px wide window,
            // with the height following the content.
            int width = dialog.getContext().getResources().getDisplayMetrics().widthPixels - margin * 2;
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        // Only closes a dialog that is showing; calling it on a hidden dialog does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Closes the dialog whatever its cancelable setting. */
    public void forceDismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public View getContentView() {
        return rootView;
    }

    public void setDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public static class Builder {
        /**
         * Every setter changes this one instance directly, so the builder configures a single
         * dialog.
         */
        public final ACustomDialog dialog;

        public Builder(Context context) {
            dialog = new ACustomDialog(context);
        }

        public Builder setTitle(int resId) {
            return setTitle(dialog.dialog.getContext().getString(resId));
        }

        public Builder setTitle(String title) {
            return setText(R.id.tv_title, title);
        }

        public Builder setMessage(int resId) {
            return setMessage(dialog.dialog.getContext().getString(resId));
        }

        public Builder setMessage(String message) {
            return setText(R.id.tv_message, message);
        }

        /**
         * Works for any TextView id in the layout and makes it visible; an id that is missing from
         * the layout fails here.
         */
        public Builder setText(int id, String text) {
            TextView view = dialog.rootView.findViewById(id);
            view.setText(text);
            view.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setView(View view) {
            FrameLayout content = dialog.rootView.findViewById(R.id.fl_content);
            // Any view set earlier is removed, so only the last setView shows.
            content.removeAllViews();
            content.addView(view);
            return this;
        }

        /** Style 1 lets the caller's view fill the dialog without padding. */
        public Builder setCustomStyle(int style) {
            // Any style other than 1 changes nothing.
            if (style == 1) {
                dialog.rootView.setPadding(0, 0, 0, 0);
            }
            return this;
        }

        public Builder setCloseIcon() {
            View close = dialog.rootView.findViewById(R.id.iv_close);
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon ignores the cancelable setting.
                    dialog.forceDismiss();
                }
            });
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(int resId, OnDialogClickListener listener) {
            return setPositiveButton(dialog.dialog.getContext().getString(resId), listener);
        }

        public Builder setPositiveButton(String text, OnDialogClickListener listener) {
            return setButton(R.id.btn_positive, text, listener);
        }

        public Builder setNegativeButton(int resId, OnDialogClickListener listener) {
            return setNegativeButton(dialog.dialog.getContext().getString(resId), listener);
        }

        public Builder setNegativeButton(String text, OnDialogClickListener listener) {
            return setButton(R.id.btn_negative, text, listener);
        }

        /**
         * A click only calls the listener, which receives the ACustomDialog; the dialog stays open
         * unless the listener dismisses it.
         */
        public Builder setButton(int id, String text, final OnDialogClickListener listener) {
            Button button = dialog.rootView.findViewById(id);
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog);
                    }
                }
            });
            return this;
        }

        public Builder setPositiveButtonColor(int color) {
            ((Button) dialog.rootView.findViewById(R.id.btn_positive)).setTextColor(color);
            return this;
        }

        public Builder setDismissListener(OnDismissListener listener) {
            // Same effect as ACustomDialog.setDismissListener, chained.
            dialog.dismissListener = listener;
            return this;
        }

        public Builder setButtonContainerVisible(int visibility) {
            // Takes a View visibility constant such as View.GONE to hide or show the whole button
            // row.
            dialog.rootView.findViewById(R.id.ll_buttons).setVisibility(visibility);
            return this;
        }

        public Builder setMargin(int margin) {
            dialog.margin = margin;
            return this;
        }

        /**
         * Returns the dialog built so far; calling it again returns the same object.
         */
        public ACustomDialog create() {
            return dialog;
        }
    }
}
