/*
 * Shows a list of SubjectDetails in a RecyclerView, one recycler_marks row per item with its
 * subject name and marks as text. The constructor keeps the caller's list itself, so later changes
 * to it appear only after the adapter is notified.
 */
package com.example.chortke;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MarksRecyclerAdapter extends RecyclerView.Adapter<MarksRecyclerAdapter.MarksViewHolder> {
    List<SubjectDetails> subjectMarksList;

    public MarksRecyclerAdapter(List<SubjectDetails> subjectMarksList) {
        this.subjectMarksList = subjectMarksList;
    }

    @Override
    public MarksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // parent still supplies the layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_marks, parent, false);
        return new MarksViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MarksViewHolder holder, int position) {
        holder.subjectName.setText(subjectMarksList.get(position).subjectName);
        holder.subjectMarks.setText(String.valueOf(subjectMarksList.get(position).marks));
    }

    @Override
    public int getItemCount() {
        return subjectMarksList.size();
    }

    /**
     * Looks up the two TextViews once per inflated row so onBindViewHolder can fill recycled rows
     * without searching the layout again.
     */
    public class MarksViewHolder extends RecyclerView.ViewHolder {
        public TextView subjectName;
        public TextView subjectMarks;

        public MarksViewHolder(View itemView) {
            super(itemView);
            subjectName = (TextView) itemView.findViewById(R.id.txt_subject_recy);
            subjectMarks = (TextView) itemView.findViewById(R.id.txt_marks_recy);
        }
    }
}
