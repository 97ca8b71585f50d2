/*
 * Declares no members; it only gives RecyclerView.OnItemTouchListener another name.
 */
package com.jalrovex.sandeep.aceaxis;

import android.support.v7.widget.RecyclerView;

public interface RecyclerTouchListener extends RecyclerView.OnItemTouchListener{
}
