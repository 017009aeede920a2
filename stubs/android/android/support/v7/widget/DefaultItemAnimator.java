package android.support.v7.widget;

/** 替代 recyclerview-v7 的 DefaultItemAnimator：默认的项动画，这里不做动画 */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
