package com.solrano.sendtopic.fragment;

/**
 * 综合帖（也用于修改已有帖子的标题和内容）
 */
public class CompositeFragment extends BaseFragment {
}
