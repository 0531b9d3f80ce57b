/*
 * Immutable holder that binds a host, binding settings, a div element, a view, its container and a
 * DivEnvironment into one object passed as com.yandex.div.core.p_2.a_2. All six public final
 * fields are set once in the constructor without checks, so null arguments are stored as given.
 */
package app.view;

import android.view.View;
import android.view.ViewGroup;

import app.div.BindingSettings;
import app.div.DivEnvironment;

import db.DivElement;

public final class DivBindingContext implements com.yandex.div.core.p_2.a_2 {
  public final DivHost host;
  public final BindingSettings settings;
  public final DivElement divView;
  public final View view;
  public final ViewGroup container;
  public final DivEnvironment divContext;

  public DivBindingContext(DivHost host,
                           BindingSettings settings,
                           DivElement divView,
                           View view,
                           ViewGroup container,
                           DivEnvironment divContext) {
    this.host = host;
    this.settings = settings;
    this.divView = divView;
    this.view = view;
    this.container = container;
    this.divContext = divContext;
  }
}
