package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * Card list payload with items of type T; its fields come with the card screens that read them.
 */
public class CardListData<T> implements Serializable {
}
