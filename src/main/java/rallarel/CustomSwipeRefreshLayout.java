/*
 * Swipe-to-refresh container that can be given a StickyListHeadersListView through setTargetView
 * and then judges from that list whether a pull should start a refresh.
 */
package rallarel;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
	
		 private StickyListHeadersListView mTargetView;

		    public CustomSwipeRefreshLayout(Context context) {
		        super(context);
		    }

		    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
		        super(context, attrs);
		    }

		    public void setTargetView(StickyListHeadersListView targetView) {
		        mTargetView = targetView;
		    }

		    /**
		     * True means the list is not at its top, so a downward drag scrolls the list instead
		     * of refreshing: either a later item is first on screen, or the first child is partly
		     * scrolled off (top below 0). An empty list returns false. Without a target, the base
		     * class check is used.
		     */
		    public boolean canChildScrollUp() {
		        if (mTargetView != null) {

		            return (mTargetView.getListChildCount() > 0
		                    && (mTargetView.getFirstVisiblePosition()> 0 || mTargetView.getListChildAt(0).getTop() < 0));

		        } else {
		            return super.canChildScrollUp();
		        }
		    }

}
