/*
 * Runs the default remove, move and change animations, and replaces only the add animation.
 * animateAdd places each new item off to the right and transparent, and queues its holder.
 * runPendingAnimations starts all queued adds together, tracking them as running until each ends.
 * endAnimation and endAnimations snap pending items to their final state and cancel running ones.
 * isRunning counts both lists on top of the default animator's own state.
 */
package com.garrilix.wifi.security.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * DefaultItemAnimator whose added items slide in from the right edge while fading in, over the
 * add duration.
 */
public class AddItemAnimator extends DefaultItemAnimator {

    /**
     * Holders prepared by animateAdd that wait for the next runPendingAnimations call.
     */
    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    /**
     * Holders whose slide-in has started; each is removed in its onAnimationEnd.
     */
    private final List<RecyclerView.ViewHolder> runningAdds = new ArrayList<>();

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Ends any animation already on this holder, so the new one does not start from a
        // half-finished state.
        endAnimation(holder);
        View view = holder.itemView;
        // Offsets the item by the root view's width, which puts it fully off-screen to the right
        // when the list spans the window.
        view.setTranslationX(view.getRootView().getWidth());
        view.setAlpha(0f);
        pendingAdds.add(holder);
        // Returning true tells RecyclerView that runPendingAnimations must be called to play this
        // add.
        return true;
    }

    @Override
    public void runPendingAnimations() {
        // The default animator handles its own queued work. The adds below start right away
        // instead of waiting for removals and moves to finish.
        super.runPendingAnimations();
        for (final RecyclerView.ViewHolder holder : pendingAdds) {
            final View view = holder.itemView;
            runningAdds.add(holder);
            dispatchAddStarting(holder);
            view.animate().translationX(0f).alpha(1f).setDuration(getAddDuration())
                    .setListener(new AnimatorListenerAdapter() {
                        // A cancel snaps the item to its final position and opacity. The end
                        // callback that follows then does the bookkeeping.
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            view.setTranslationX(0f);
                            view.setAlpha(1f);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The view's property animator is shared, so the listener is cleared
                            // to keep a later animation on the view from running these callbacks.
                            view.animate().setListener(null);
                            runningAdds.remove(holder);
                            dispatchAddFinished(holder);
                            // The finished signal is sent only when nothing is pending or running
                            // here and the default animator is idle.
                            if (!isRunning()) {
                                dispatchAnimationsFinished();
                            }
                        }
                    }).start();
        }
        // Every queued holder is now in runningAdds, so the queue is emptied for the next pass.
        pendingAdds.clear();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        item.itemView.animate().cancel();
        // Only a holder still waiting is reset and reported finished here. A running one is
        // finished by its own end callback after the cancel above.
        if (pendingAdds.remove(item)) {
            item.itemView.setTranslationX(0f);
            item.itemView.setAlpha(1f);
            dispatchAddFinished(item);
        }
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        // The loop walks backwards because endAnimation removes each holder from pendingAdds as it
        // goes.
        for (int i = pendingAdds.size() - 1; i >= 0; i--) {
            endAnimation(pendingAdds.get(i));
        }
        for (int i = runningAdds.size() - 1; i >= 0; i--) {
            // Cancelling fires onAnimationEnd, which removes the holder from runningAdds, so this
            // loop also runs backwards.
            runningAdds.get(i).itemView.animate().cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        // The animator counts as running while any add is pending or running, or while the default
        // animations are still running.
        return !pendingAdds.isEmpty() || !runningAdds.isEmpty() || super.isRunning();
    }
}
