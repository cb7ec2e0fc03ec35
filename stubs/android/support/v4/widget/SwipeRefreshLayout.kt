// Stand-in for support-v4's SwipeRefreshLayout (not served here): a FrameLayout that calls its
// OnRefreshListener when a finger drags down over a child that is scrolled to its top.
package android.support.v4.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class SwipeRefreshLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface OnRefreshListener {
        fun onRefresh()
    }

    private var listener: OnRefreshListener? = null
    private var startY = 0f
    var isRefreshing = false

    fun setOnRefreshListener(listener: OnRefreshListener) {
        this.listener = listener
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> startY = event.y
            MotionEvent.ACTION_UP ->
                if (event.y - startY > 64 * resources.displayMetrics.density
                    && getChildAt(0)?.canScrollVertically(-1) != true) {
                    isRefreshing = true
                    listener?.onRefresh()
                }
        }
        super.dispatchTouchEvent(event)
        // Always reports the event as handled, unlike FrameLayout.
        return true
    }
}
