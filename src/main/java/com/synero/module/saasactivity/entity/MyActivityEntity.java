package com.synero.module.saasactivity.entity;

import java.io.Serializable;

/**
 * One row of the user's activity lists (MyListRecycleAdapter).
 */
public class MyActivityEntity implements Serializable {
    public int type;
    public ActivityItemEntity itemEntity;
}
