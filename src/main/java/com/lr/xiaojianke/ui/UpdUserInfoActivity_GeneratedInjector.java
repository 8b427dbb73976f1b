package com.lr.xiaojianke.ui;

public interface UpdUserInfoActivity_GeneratedInjector  {
  void injectUpdUserInfoActivity(UpdUserInfoActivity updUserInfoActivity);
}
