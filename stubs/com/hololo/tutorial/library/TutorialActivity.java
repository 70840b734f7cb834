/*
 * Stand-in for the hololo tutorial library's screen, which no registry here serves: it shows the
 * added steps one at a time, each picture on its colour, with a button that goes to the next step
 * and, after the last one, finishes the tutorial.
 */
package com.hololo.tutorial.library;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public abstract class TutorialActivity extends AppCompatActivity {
    private final ArrayList<Step> steps = new ArrayList<>();
    private int position;
    private LinearLayout layout;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        image = new ImageView(this);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button next = new Button(this);
        next.setText("Next");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position + 1 < steps.size()) {
                    show(position + 1);
                } else {
                    finishTutorial();
                }
            }
        });
        layout.addView(next);
        setContentView(layout);
    }

    public void addFragment(Step step) {
        steps.add(step);
        if (steps.size() == 1) {
            show(0);
        }
    }

    private void show(int index) {
        position = index;
        layout.setBackgroundColor(steps.get(index).backgroundColor);
        image.setImageResource(steps.get(index).drawable);
        currentFragmentPosition(index);
    }

    public abstract void currentFragmentPosition(int position);

    public abstract void finishTutorial();
}
