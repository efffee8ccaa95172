package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * Credit log payload: items of type T grouped by months of type M; its fields come with the
 * credit screens that read them.
 */
public class CreditLogData<T, M> implements Serializable {
}
