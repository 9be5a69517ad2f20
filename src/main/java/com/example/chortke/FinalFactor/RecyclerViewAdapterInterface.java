package com.example.chortke.FinalFactor;

/**
 * Lets an invoice list adapter report the clicked position to its screen.
 */
public interface RecyclerViewAdapterInterface {
    void onItemClick(int position);
}
