/*
 * Binds the explanation container and the OK button of a PremiumExplainDialog to the views with
 * their fixed ids, failing with the field name if one is missing; unbind nulls both fields.
 */
package com.ralsario.widget;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class PremiumExplainDialog$$ViewBinder<T extends com.ralsario.widget.PremiumExplainDialog> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131493362, "field 'llPremiumExplain'");
    target.llPremiumExplain = finder.castView(view, 2131493362, "field 'llPremiumExplain'");
    view = finder.findRequiredView(source, 2131493247, "field 'btnOk'");
    target.btnOk = finder.castView(view, 2131493247, "field 'btnOk'");
  }

  @Override public void unbind(T target) {
    target.llPremiumExplain = null;
    target.btnOk = null;
  }
}
