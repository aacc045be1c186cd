package com.caltezo.network.recyclerview;

import java.util.List;

/**
 * A group row of MultiDiffTypesLayoutRecyclerAdapter and the children shown under it.
 */
public interface BaseClassRoomBean {
    boolean isShowChild();

    List<?> getClassStudents();
}
