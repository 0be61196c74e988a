package com.dalraro.a21du.main.adapter;

import com.chad.library.adapter.base.module.LoadMoreModule;

/**
 * Discount goods list: the {@link GuanggaoKengweiAdapter} card rows, with load-more.
 */
public class ZhekouZhuanquAdapter extends GuanggaoKengweiAdapter implements LoadMoreModule {
}
