/*
 * Flattens a list of groups into RecyclerView rows, where each group's child list is shown only
 * while the group is expanded. The rows sit after any extra header views and before any footer
 * views. getItemCount rebuilds a map from each group row's adapter position to its group index.
 * Binding, view-type lookup and grid span sizing all read that map, so they rely on getItemCount
 * having run against the current data. Subclasses bind group and child rows through two abstract
 * hooks, while header and footer views are inflated once when added and then reused as they are.
 */
package com.caltezo.network.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：多种layout的recyclerView通用的适配器
 */
public abstract class MultiDiffTypesLayoutRecyclerAdapter<T extends BaseClassRoomBean> extends
        RecyclerView.Adapter<MultiLayoutViewHolder> {

    /**
     * View types for group rows and child rows. Header and footer rows use position times
     * TYPE_FLAG instead, and these two values are not multiples of 1000.
     */
    private static int ITEM_HEADER = 1234;
    private static int ITEM_BODY = 1233;
    public static final int TYPE_FLAG = 1000;

    /**
     * Returned by the layout-id lookups when no header or footer view uses that id.
     */
    private final int NO_HAS = -1001;
    private final int HAS = -1002;

    private Context mContext;
    /**
     * The caller's list is kept by reference, so edits to it or to a group's isShowChild take
     * effect at the next getItemCount.
     */
    private List<T> mDatas;
    /**
     * 保存父节点中的索引
     */
    private HashMap<Integer, Integer> mHeaderIndex;


    private int mItemHeaderLayoutRes;
    private int mItemBodyLayoutRes;

    /**
     * View types handed out by getItemViewType for header and footer positions. onCreateViewHolder
     * checks membership here to tell them apart from group and child types. An entry is appended
     * on every call, so the lists can hold repeats.
     */
    private List<Integer> mHeaderViewTypes = new ArrayList<>();
    private List<Integer> mFooterViewTypes = new ArrayList<>();
    /**
     * Header and footer views, each inflated once and paired with its layout id. Add and remove
     * calls match on that id.
     */
    private List<HeaderRes> mHeaderViews = new ArrayList<>();
    private List<FooterRes> mFooterViews = new ArrayList<>();


    public MultiDiffTypesLayoutRecyclerAdapter(Context context, List<T> datas, int itemHeaderLayoutRes,
                                               int itemBodyLayoutRes) {
        mDatas = new ArrayList<>();
        mHeaderIndex = new HashMap<>();
        this.mContext = context;
        this.mDatas = datas;
        mItemHeaderLayoutRes = itemHeaderLayoutRes;
        mItemBodyLayoutRes = itemBodyLayoutRes;
    }


    @Override
    public MultiLayoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header type is its position times TYPE_FLAG, and header positions equal their index in
        // mHeaderViews, so dividing gives the index back: type 2000 is header 2. The stored View
        // itself is wrapped rather than a fresh inflation.
        if (mHeaderViewTypes.contains(viewType)) {
            return new MultiLayoutViewHolder(mContext, mHeaderViews.get(viewType / TYPE_FLAG).getmView());
        } else if (mFooterViewTypes.contains(viewType)) {
            // Recovers the footer index by removing the rows before the footers from the position
            // encoded in the type. Example: 3 groups, 5 visible children, 1 header and type 10000
            // give 10 - 3 - 5 - 1 = 1, the second footer.
            int realLastPosition = viewType / TYPE_FLAG -
                    getItemHederCount() - getItemBodyCount() - mHeaderViews.size();
            return new MultiLayoutViewHolder(mContext, mFooterViews.get(realLastPosition).getmView());
        }
        // Group and child rows are inflated fresh against parent without attaching. Any type other
        // than ITEM_HEADER gets the child layout.
        if (viewType == ITEM_HEADER) {
            return new MultiLayoutViewHolder(mContext,
                    LayoutInflater.from(mContext).inflate(mItemHeaderLayoutRes, parent, false));
        }
        return new MultiLayoutViewHolder(mContext,
                LayoutInflater.from(mContext).inflate(mItemBodyLayoutRes, parent, false));
    }


    @Override
    public void onBindViewHolder(MultiLayoutViewHolder holder, int position) {

        if (isHeaderPosition(position)) {
            onBindHeaderView(holder, mHeaderViews.get(position).getmLayoutRes());
            return;
        }

        if (isFooterPosition(position)) {
            // Footers fill the last positions, so subtracting the first footer position gives the
            // index in mFooterViews.
            int realFooterPosition = position - (getItemCount() - mFooterViews.size());
            onBinFooterView(holder, mFooterViews.get(realFooterPosition).getmLayoutRes());
            return;
        }

        // Group rows are known only through mHeaderIndex, which stays current because getItemCount
        // rebuilds it.
        if (mHeaderIndex.containsKey(position)) {
            int classIndex = mHeaderIndex.get(position);
            onBindItemHeaderViewHolder(holder, classIndex, position, mDatas.get(classIndex), mDatas);
        } else {
            // For a child row, the code finds its group and then that group row's position. The
            // child index is how far past the row it lies, minus one. Example: with 1 header view
            // and group 0 expanded with 2 children, group 0 sits at 1, so position 3 gives child
            // index 3 - 1 - 1 = 1.
            int classIndex = getClassPosition(position);
            int groupPosition = getGroupPosition(classIndex);
            int studentIndex = position - groupPosition - 1;
            onBindItemBodyViewHolder(holder, classIndex, position, studentIndex,
                    mDatas.get(classIndex).getClassStudents().get(studentIndex), mDatas);
        }
    }

    private int getRealPosition(int position) {
        return position - mHeaderViews.size();
    }

    private boolean isFooterPosition(int position) {
        return mFooterViews.size() > 0 && position >= getItemCount() - mFooterViews.size() &&
                position < getItemCount();
    }

    /**
     * 判断编码是否是header的位置
     *
     * @param position
     * @return
     */
    private boolean isHeaderPosition(int position) {
        return mHeaderViews.size() > 0 && position < mHeaderViews.size();
    }


    /**
     * 通过classId获取父View的position
     *
     * @param classId
     * @return
     */
    private int getGroupPosition(int classId) {
        // Linear search over the map values. Falls back to 0 when the group has no entry.
        for (Map.Entry<Integer, Integer> entry : mHeaderIndex.entrySet()) {
            if (entry.getValue().equals(classId)) {
                return entry.getKey();
            }
        }
        return 0;
    }

    /**
     * 根据position值往前就近原则拿到classId
     *
     * @param position
     * @return
     */
    private int getClassPosition(int position) {
        // Counts rows group by group: 1, plus the children when the group is expanded. It returns
        // the first group whose running total exceeds position less the header views, or 0 if none
        // does. Example: groups with 2 and 3 visible children give totals of 3 and 7, so position 5
        // maps to group 1.
        int classId = 0;
        int studentCount = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).isShowChild()) {
                studentCount += mDatas.get(i).getClassStudents().size() + 1;
            } else {
                studentCount += 1;
            }
            if (position - mHeaderViews.size() < studentCount) {
                classId = i;
                break;
            }
        }
        return classId;
    }


    @Override
    public int getItemViewType(int position) {
        // Each header and footer position gets its own type, so each such row gets a holder around
        // its own stored View. The type is also recorded for onCreateViewHolder.
        if (mHeaderViews.size() > 0 && position < mHeaderViews.size()) {
            mHeaderViewTypes.add(position * TYPE_FLAG);
            return position * TYPE_FLAG;
        } else if (mFooterViews.size() > 0 && position >= getItemCount() - mFooterViews.size()
                && position < getItemCount()) {
            mFooterViewTypes.add(position * TYPE_FLAG);
            return position * TYPE_FLAG;
        }
        if (mHeaderIndex.containsKey(position)) {
            //是父节点
            return ITEM_HEADER;
        }
        //是普通body
        return ITEM_BODY;
    }


    @Override
    public int getItemCount() {
        // Counts group rows, visible children, header views and footer views. getItemBodyCount
        // also rebuilds mHeaderIndex here, so RecyclerView's count query refreshes group positions
        // before binding.
        return getItemHederCount() + getItemBodyCount() + mHeaderViews.size() + mFooterViews.size();
    }

    /**
     * 每个item的子项的总数，同时重建父节点的索引
     *
     * @return
     */
    private int getItemBodyCount() {
        // Cleared first so that group positions which moved or vanished after an expand, a
        // collapse or a data change leave no stale entries.
        mHeaderIndex.clear();
        // Group rows start right after the header views.
        int index = mHeaderViews.size() <= 0 ? 0 : mHeaderViews.size();
        int count = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            if (i == 0) {
                mHeaderIndex.put(index, i);
            } else {
                // The next group row sits one past the previous group row, plus that group's
                // children when it is expanded. Example: with 1 header view, group 0 expanded with
                // 2 children and group 1 collapsed, the group rows are at 1, 4 and then 5.
                if (mDatas.get(i - 1).isShowChild()) {
                    index += mDatas.get(i - 1).getClassStudents().size();
                }
                index += 1;
                mHeaderIndex.put(index, i);
            }
            if (mDatas.get(i).isShowChild()) {
                count += mDatas.get(i).getClassStudents().size();
            }
        }
        return count;
    }

    /**
     * 获取Item的父节点的总数
     *
     * @return
     */
    private int getItemHederCount() {
        return mDatas.size();
    }

    /**
     * Ignores a layout id that is already a header. The view is inflated with no parent and sized
     * to full width with wrap-content height. No notify call is made here, so the caller must
     * refresh the list for it to appear.
     */
    public void addHeaderView(int layoutId) {
        if (isHasHeaderRes(layoutId) != NO_HAS) {
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(layoutId, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        HeaderRes header = new HeaderRes(view, layoutId);
        mHeaderViews.add(header);
    }

    /**
     * Works like addHeaderView, except the view also fills the parent's height. It shares the
     * header list, so an id added here is also blocked from addHeaderView.
     */
    public void addStateView(int layoutId) {
        if (isHasHeaderRes(layoutId) != NO_HAS) {
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(layoutId, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        HeaderRes header = new HeaderRes(view, layoutId);
        mHeaderViews.add(header);
    }

    /**
     * A layout id of -1 is ignored, as are ids already used by a footer.
     */
    public void addFooterView(int layoutId) {
        if (layoutId == -1) {
            return;
        }
        if (isHasFooterRes(layoutId) != NO_HAS) {
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(layoutId, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FooterRes footer = new FooterRes(view, layoutId);
        mFooterViews.add(footer);
    }

    /**
     * Removes the footer with this id. Unknown ids and -1 do nothing.
     */
    public void removeFooterView(int layoutId) {
        if (layoutId == -1) {
            return;
        }
        int index = isHasFooterRes(layoutId);
        if (index != NO_HAS) {
            mFooterViews.remove(mFooterViews.get(index));
        }
    }

    public void removeHeaderView(int layoutId) {
        int index = isHasHeaderRes(layoutId);
        if (index != NO_HAS) {
            mHeaderViews.remove(mHeaderViews.get(index));
        }
    }

    /**
     * Returns the index of the first header view with this layout id, or NO_HAS.
     */
    private int isHasHeaderRes(int id) {
        for (int i = 0; i < mHeaderViews.size(); i++) {
            if (mHeaderViews.get(i).getmLayoutRes() == id) {
                return i;
            }
        }
        return NO_HAS;
    }

    private int isHasFooterRes(int id) {
        for (int i = 0; i < mFooterViews.size(); i++) {
            if (mFooterViews.get(i).getmLayoutRes() == id) {
                return i;
            }
        }
        return NO_HAS;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // 针对GridManager的布局设置，实现Header占满一行
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Group rows take a whole grid row. Every other position, header and footer views
            // included, takes one span. The lookup reads mHeaderIndex as getItemCount last rebuilt
            // it.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //通过一个headerIndex来判断哪一个是父节点上的position，占用多少个Item
                    if (mHeaderIndex.containsKey(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }


    @Override
    public void onViewAttachedToWindow(MultiLayoutViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.mItemView.getLayoutParams();
        //如果父容器是瀑布流的布局，需要把header充满一行
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams flp =
                    (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            // The same rule for staggered grids: only group rows are set to full span.
            if (mHeaderIndex.containsKey(holder.getLayoutPosition())) {
                flp.setFullSpan(true);
            }
        }
    }

    /**
     * Binds a group row, where classIndex is the group's index in datas and position is its
     * adapter position.
     */
    protected abstract void onBindItemHeaderViewHolder(MultiLayoutViewHolder holder,
                                                       int classIndex, int position, T data,
                                                       List<T> datas);

    /**
     * Binds a child row, where studentIndex is the child's index within its group's
     * getClassStudents list and student is that element.
     */
    protected abstract void onBindItemBodyViewHolder(MultiLayoutViewHolder holder,
                                                     int classIndex, int position,
                                                     int studentIndex, Object student,
                                                     List<T> datas);


    /**
     * Empty hook for header views. It receives the header's layout id so subclasses can tell
     * headers apart.
     */
    public void onBindHeaderView(MultiLayoutViewHolder holder, int layoutId) {

    }


    /**
     * Empty hook for footer views, which likewise receives the footer's layout id.
     */
    public void onBinFooterView(MultiLayoutViewHolder holder, int layoutId) {

    }
}
