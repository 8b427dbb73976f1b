package com.lr.xiaojianke.di;

import com.lr.xiaojianke.localcall.receiver.CallStateReceiver_GeneratedInjector;
import com.lr.xiaojianke.ui.AboutActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.AddCustomerActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.AddEmployeeActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.AddFollowUpRecordActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.AddOrderActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.AllCustomerActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.AllOrderActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.CoordinatesCustomerActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.CustomerDetailsActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.CustomerHighSeasActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.EmployeeManageActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.FeedbackActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.LHRankingActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.LoginActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.MainActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.MyCustomerActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.MyOrderActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.RankingActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.RegisterActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.SelCustomerActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.SelCustomerTwoActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.SettingActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.SignActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.StartActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.TaskAssessmentActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.TaskOverviewActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.UpdPassword_GeneratedInjector;
import com.lr.xiaojianke.ui.UpdUserInfoActivity_GeneratedInjector;
import com.lr.xiaojianke.ui.autocall.AutoCallActivity_GeneratedInjector;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ApplicationComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Component tree: ApplicationC is the root; ActivityRetainedC and ServiceC are its children,
 * ActivityC sits under ActivityRetainedC, FragmentC and ViewC under ActivityC, and
 * ViewWithFragmentC under FragmentC. A child sees every binding of its ancestors, never the
 * reverse.
 */
public final class MyApplication_HiltComponents {
  private MyApplication_HiltComponents() {
  }

  /**
   * Each builder module declares one subcomponent as a child of the component that installs it. It
   * binds the child's Builder to the Hilt builder interface, so the parent can create the child
   * through that interface type.
   */
  @Module(
      subcomponents = MyApplication_HiltComponents.ServiceC.class
  )
  abstract interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(MyApplication_HiltComponents.ServiceC.Builder builder);
  }

  @Module(
      subcomponents = MyApplication_HiltComponents.ActivityC.class
  )
  abstract interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(MyApplication_HiltComponents.ActivityC.Builder builder);
  }

  @Module(
      subcomponents = MyApplication_HiltComponents.ViewWithFragmentC.class
  )
  abstract interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(MyApplication_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  @Module(
      subcomponents = MyApplication_HiltComponents.ViewC.class
  )
  abstract interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(MyApplication_HiltComponents.ViewC.Builder builder);
  }

  @Module(
      subcomponents = MyApplication_HiltComponents.FragmentC.class
  )
  abstract interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(MyApplication_HiltComponents.FragmentC.Builder builder);
  }

  @Module(
      subcomponents = MyApplication_HiltComponents.ActivityRetainedC.class
  )
  abstract interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(MyApplication_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * ActivityC must implement one injector interface per activity that receives fields. An activity
   * left out of this list gets no inject method and cannot be injected. Installing FragmentC and
   * ViewC builders here places those components under the activity scope.
   */
  @Subcomponent(
      modules = {
          DefaultViewModelFactories.ActivityModule.class,
          HiltWrapper_ActivityModule.class,
          MyApplication_HiltComponents.FragmentCBuilderModule.class,
          MyApplication_HiltComponents.ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements AboutActivity_GeneratedInjector,
      AddCustomerActivity_GeneratedInjector, AddEmployeeActivity_GeneratedInjector,
      AddFollowUpRecordActivity_GeneratedInjector, AddOrderActivity_GeneratedInjector,
      AllCustomerActivity_GeneratedInjector, AllOrderActivity_GeneratedInjector,
      CoordinatesCustomerActivity_GeneratedInjector, CustomerDetailsActivity_GeneratedInjector,
      CustomerHighSeasActivity_GeneratedInjector, EmployeeManageActivity_GeneratedInjector,
      FeedbackActivity_GeneratedInjector, LHRankingActivity_GeneratedInjector,
      LoginActivity_GeneratedInjector, MainActivity_GeneratedInjector,
      MyCustomerActivity_GeneratedInjector, MyOrderActivity_GeneratedInjector,
      RankingActivity_GeneratedInjector, RegisterActivity_GeneratedInjector,
      SelCustomerActivity_GeneratedInjector, SelCustomerTwoActivity_GeneratedInjector,
      SettingActivity_GeneratedInjector, SignActivity_GeneratedInjector,
      StartActivity_GeneratedInjector, TaskAssessmentActivity_GeneratedInjector,
      TaskOverviewActivity_GeneratedInjector, UpdPassword_GeneratedInjector,
      UpdUserInfoActivity_GeneratedInjector, AutoCallActivity_GeneratedInjector,
      ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    // Abstract with no methods of its own; ActivityCBuilderModule binds it to
    // ActivityComponentBuilder, which supplies the build steps.
    @Subcomponent.Builder
    abstract interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * FragmentC installs the ViewWithFragmentC builder, so views created inside a fragment can reach
   * fragment bindings as well as activity ones.
   */
  @Subcomponent(
      modules = {
          DefaultViewModelFactories.FragmentModule.class,
          MyApplication_HiltComponents.ViewWithFragmentCBuilderModule.class
      }
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * ViewC installs no modules, so it only exposes bindings inherited from ActivityC and the
   * components above it.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Only reachable through FragmentC, so it is used for views whose context belongs to a fragment.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  @Singleton
  @Component(
      modules = {
          NetWorkModule.class,
          ApplicationContextModule.class,
          MyApplication_HiltComponents.ActivityRetainedCBuilderModule.class,
          MyApplication_HiltComponents.ServiceCBuilderModule.class
      }
  )
  public abstract static class ApplicationC implements MyApplication_GeneratedInjector,
      CallStateReceiver_GeneratedInjector, ApplicationComponent,
      HiltWrapper_ActivityRetainedComponentManager_LifecycleComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, GeneratedComponent {
  }

  /**
   * ActivityRetainedC alone installs the ActivityC builder, so activity components are always
   * built from here and not directly from ApplicationC.
   */
  @Subcomponent(
      modules = MyApplication_HiltComponents.ActivityCBuilderModule.class
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * ServiceC installs no modules; services receive only application-level bindings through it.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }
}
