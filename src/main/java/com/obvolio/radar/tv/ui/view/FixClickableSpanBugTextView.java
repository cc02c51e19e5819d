/*
 * TextView whose link handling fires a MyURLSpan only when the touch goes down and comes up on the
 * same span, and cancels as soon as the finger leaves it. Each constructor installs a
 * LinkMovementMethod subclass that remembers the pressed span. It highlights and selects the span
 * on press and clears it on move-away, release or cancel. The final event of a still-active press
 * goes to the base class, which performs the click on release.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obvolio.radar.tv.span.MyURLSpan;

/* 修复ClickableSpan (MyURLSpan) 的点击BUG：
 *  只有按下与抬起都落在同一个链接上时才触发链接点击，移出链接即取消。
 * */
public class FixClickableSpanBugTextView extends TextView {
  public FixClickableSpanBugTextView(Context context) {
    super(context);
    setupMovementMethod();
  }
  public FixClickableSpanBugTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupMovementMethod();
  }
  public FixClickableSpanBugTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setupMovementMethod();
  }
  /**
   * Empty overrides: calls to setClickable, setLongClickable and setFocusable leave those flags
   * unchanged on this view.
   */
  @Override public void setClickable(boolean clickable) {
  }
  @Override public void setLongClickable(boolean longClickable) {
  }
  @Override public void setFocusable(boolean focusable) {
  }
  private void setupMovementMethod() {
    setMovementMethod(new LinkTouchMethod());
  }
  private static class LinkTouchMethod extends LinkMovementMethod {
    /**
     * Per-instance press state; each view gets its own LinkTouchMethod from setupMovementMethod.
     */
    private MyURLSpan pressedSpan;
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
      if(event.getAction() == MotionEvent.ACTION_DOWN) {
        pressedSpan = findClickedSpan(widget, buffer, event);
        if(pressedSpan != null) {
          // The span is highlighted and its text selected, so it shows as pressed until released
          // or left.
          pressedSpan.setHighlighted(true);
          Selection.setSelection(
              buffer,
              buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan)
          );
          return true;
        }
      } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
        MyURLSpan touchedSpan = findClickedSpan(widget, buffer, event);
        // Leaving the span cancels the press, and so does moving onto a different link; moves
        // within the same span fall through and return false.
        if(pressedSpan != null && touchedSpan != pressedSpan) {
          pressedSpan.setHighlighted(false);
          pressedSpan = null;
          Selection.removeSelection(buffer);
          return true;
        }
      } else {
        if(pressedSpan != null) {
          pressedSpan.setHighlighted(false);
          // Reached only while a press is still active, so the base class can click the span under
          // the release point; a press already cancelled by a move never gets here.
          super.onTouchEvent(widget, buffer, event);
        }
        pressedSpan = null;
        Selection.removeSelection(buffer);
      }
      return false;
    }
    private MyURLSpan findClickedSpan(TextView widget, Spannable buffer, MotionEvent event) {
      int x = (int) event.getX();
      int y = (int) event.getY() ;
      // Maps the touch into layout coordinates: with x 120, a total left padding of 20 and scrollX
      // 0, x becomes 100.
      x -= widget.getTotalPaddingLeft();
      y -= widget.getTotalPaddingTop();
      x += widget.getScrollX();
      y += widget.getScrollY();
      Layout layout = widget.getLayout();
      int line = layout.getLineForVertical(y);
      int off = layout.getOffsetForHorizontal(line, x);
      // Finds spans covering that character offset; when several overlap, the first one returned
      // is used.
      MyURLSpan[] link = buffer.getSpans(off, off, MyURLSpan.class);
      if(link.length > 0) {
        return link[0];
      }
      return null;
    }
  }
}
