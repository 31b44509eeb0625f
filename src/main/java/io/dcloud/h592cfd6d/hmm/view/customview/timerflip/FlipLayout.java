/*
 * Shows one digit on a rounded card and animates changes to it in two halves. The first animator
 * turns the card edge-on, swaps the text at that point, and the second turns it back flat from the
 * opposite side. Only one flip runs at a time: a new call cancels the running set, whose cancel
 * listener settles the card flat on its own digit before the new flip is judged.
 */
package io.dcloud.h592cfd6d.hmm.view.customview.timerflip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One digit card of the learning-time counter. smoothFlip turns the card over to a new digit:
 * the card folds away around its horizontal axis, the digit changes, and it unfolds again.
 */
public class FlipLayout extends FrameLayout {

    /**
     * Length of each half, so a full flip lasts 300 ms.
     */
    private static final long HALF_FLIP_MS = 150;

    private final TextView digitView;
    private AnimatorSet flipAnimator;

    public FlipLayout(Context context) {
        this(context, null);
    }

    public FlipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        digitView = new TextView(context);
        digitView.setGravity(Gravity.CENTER);
        digitView.setTextColor(Color.WHITE);
        digitView.setTypeface(Typeface.DEFAULT_BOLD);
        digitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        digitView.setPadding(0, padding, 0, padding);
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.parseColor("#FF333333"));
        card.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        digitView.setBackground(card);
        digitView.setText("0");
        addView(digitView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows digit (0-9), flipping the card when it changes.
     *
     * @param isMinus true flips downwards (counting down), false upwards
     */
    public void smoothFlip(final int digit, boolean isMinus) {
        // Keeps a single digit, e.g. -7 shows 7 and 12 shows 2.
        final int value = Math.abs(digit) % 10;
        if (flipAnimator != null) {
            flipAnimator.cancel();
        }
        // a cancelled flip has already put its digit on the card
        if (String.valueOf(value).contentEquals(digitView.getText())) {
            // No flip when the card already shows the digit.
            return;
        }
        // Down and up flips fold to opposite sides.
        float edge = isMinus ? -90f : 90f;
        ObjectAnimator fold = ObjectAnimator.ofFloat(digitView, "rotationX", 0f, edge);
        fold.setDuration(HALF_FLIP_MS);
        fold.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At ±90° the card is edge-on and invisible, so the text changes unseen.
                digitView.setText(String.valueOf(value));
            }
        });
        // Starts from the opposite edge, so the card finishes the turn instead of swinging back.
        ObjectAnimator unfold = ObjectAnimator.ofFloat(digitView, "rotationX", -edge, 0f);
        unfold.setDuration(HALF_FLIP_MS);
        flipAnimator = new AnimatorSet();
        flipAnimator.playSequentially(fold, unfold);
        flipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Leaves the card flat and showing its target, so the next flip starts from a
                // settled state.
                digitView.setRotationX(0f);
                digitView.setText(String.valueOf(value));
            }
        });
        flipAnimator.start();
    }
}
