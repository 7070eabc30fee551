/*
 * Finishes the feedback path of the rating dialog. The submitted text is stored on the shared
 * Review and sent with the star count through the page's sendReview, followed by a thank-you
 * toast. sendReview accepts only the first review per page.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.cards_page;

import android.widget.Toast;

import unnamed.FeedbackListener;
import unnamed.LocaleStringsProvider;

class ReviewFeedbackListener implements FeedbackListener {
    final RatingCardListener ratingListener;

    ReviewFeedbackListener(RatingCardListener ratingListener) {
        this.ratingListener = ratingListener;
    }

    @Override
    public void onFeedbackSubmitted(String feedback) {
        ratingListener.review.setReview(feedback);
        ratingListener.cardClickHandler.cardsPage.sendReview(ratingListener.review.getNumberOfStars(), ratingListener.review.getReview());
        Toast.makeText(ratingListener.cardClickHandler.cardsPage.context, LocaleStringsProvider.forContext(ratingListener.cardClickHandler.cardsPage.context).thanksForHelping, Toast.LENGTH_SHORT).show();
    }
}
