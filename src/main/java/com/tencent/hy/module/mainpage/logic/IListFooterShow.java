package com.tencent.hy.module.mainpage.logic;

/**
 * 用作Flag标记的接口
 */
public interface IListFooterShow {

}
