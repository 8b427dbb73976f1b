package com.lr.xiaojianke.ui;

/**
 * Hilt injection entry point for CustomerDetailsActivity.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public interface CustomerDetailsActivity_GeneratedInjector {
  void injectCustomerDetailsActivity(CustomerDetailsActivity customerDetailsActivity);
}
