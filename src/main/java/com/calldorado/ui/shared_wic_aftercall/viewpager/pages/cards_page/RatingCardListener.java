/*
 * Receives the rating dialog's result for the rate card and sends it as a review through the page
 * reached via CardClickHandler.cardsPage. setMinValue truncates the value to whole stars (3.7
 * becomes 3) and sends the review at once with an empty reason, then shows thanks and, for
 * non-manual searches, a submit statistic. setMaxValue stores the stars and opens the feedback
 * dialog when the context is an Activity; ReviewFeedbackListener then sends the review with the
 * typed text.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.cards_page;

import android.app.Activity;
import android.widget.Toast;

import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.dialogs.DialogHandler;

import unnamed.FloatListener;
import unnamed.LocaleStringsProvider;
import unnamed.Review;

class RatingCardListener implements FloatListener {
    final Review review;

    final CardClickHandler cardClickHandler;

    RatingCardListener(CardClickHandler cardClickHandler, Review review) {
        this.cardClickHandler = cardClickHandler;
        this.review = review;
    }

    @Override
    public void setMinValue(float v) {
        review.setNumberOfStars((int) v);

        cardClickHandler.cardsPage.sendReview(review.getNumberOfStars(), "");
        Toast.makeText(cardClickHandler.cardsPage.context, LocaleStringsProvider.forContext(cardClickHandler.cardsPage.context).thanksForHelping, Toast.LENGTH_SHORT)
                .show();
        if (!cardClickHandler.cardsPage.getCallData(cardClickHandler.cardsPage.context).isManualSearch()) {
            StatsReceiver.broadCastAfterCallClickEvent(cardClickHandler.cardsPage.context, "aftercall_click_rate_submit");
        }

    }

    @Override
    public void setMaxValue(float v) {
        review.setNumberOfStars((int) v);
        if (cardClickHandler.cardsPage.context instanceof Activity) {
            DialogHandler.showFeedbackDialog((Activity) cardClickHandler.cardsPage.context, cardClickHandler.cardsPage.getCallData(cardClickHandler.cardsPage.context).isManualSearch(), new ReviewFeedbackListener(this));
        }
    }
}
