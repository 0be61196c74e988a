package com.dalraro.a21du.mine.bean;

// 城市数据对象
@Deprecated
public class AreaPListData {
}
