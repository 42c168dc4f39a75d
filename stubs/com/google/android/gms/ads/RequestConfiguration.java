// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members this app calls.
// No ad is ever served: every load answers "no ad".
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;
    public static final String MAX_AD_CONTENT_RATING_UNSPECIFIED = "";
    public static final String MAX_AD_CONTENT_RATING_G = "G";

    private final int tag_for_child_directed_treatment;
    private final String max_ad_content_rating;

    RequestConfiguration(int tag_for_child_directed_treatment, String max_ad_content_rating) {
        this.tag_for_child_directed_treatment = tag_for_child_directed_treatment;
        this.max_ad_content_rating = max_ad_content_rating;
    }

    public Builder toBuilder() {
        return new Builder()
                .setTagForChildDirectedTreatment(tag_for_child_directed_treatment)
                .setMaxAdContentRating(max_ad_content_rating);
    }

    public static class Builder {
        private int tag_for_child_directed_treatment = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;
        private String max_ad_content_rating = MAX_AD_CONTENT_RATING_UNSPECIFIED;

        /**
         * This stub stores whatever tag or rating it is given, while the real SDK keeps only its
         * defined values and ignores any other value with a logged warning.
         */
        public Builder setTagForChildDirectedTreatment(int tag) {
            tag_for_child_directed_treatment = tag;
            return this;
        }

        public Builder setMaxAdContentRating(String rating) {
            max_ad_content_rating = rating;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(tag_for_child_directed_treatment, max_ad_content_rating);
        }
    }
}
