/*
 * Stand-in for the hololo tutorial library's step, which no registry here serves: a picture on
 * a background colour.
 */
package com.hololo.tutorial.library;

public class Step {
    int backgroundColor;
    int drawable;

    public static class Builder {
        private final Step step = new Step();

        public Builder setBackgroundColor(int color) {
            step.backgroundColor = color;
            return this;
        }

        public Builder setDrawable(int drawable) {
            step.drawable = drawable;
            return this;
        }

        public Step build() {
            return step;
        }
    }
}
