/*
 * Builds, from one application Context, the object graph that yields the transport runtime and its
 * SQLite event store. The builder rejects a null context, and build fails if no context was set.
 * build then constructs the component, and initialize assigns the providers in dependency order.
 * Providers wrapped in DoubleCheck hand out one shared instance per component, while unwrapped
 * factories may build a new object on each request. getEventStore and getTransportRuntime read two
 * of these providers.
 */
package com.google.android.datatransport.runtime;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.CreationContextFactory_Factory;
import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry_Factory;
import com.google.android.datatransport.runtime.dagger.internal.DoubleCheck;
import com.google.android.datatransport.runtime.dagger.internal.InstanceFactory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler_Factory;
import com.google.android.datatransport.runtime.scheduling.SchedulingConfigModule_ConfigFactory;
import com.google.android.datatransport.runtime.scheduling.SchedulingModule_WorkSchedulerFactory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_DbNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_PackageNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_SchemaVersionFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_StoreConfigFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager_Factory;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;

import javax.inject.Provider;

/**
 * Hand-wired dependency graph for the transport runtime. Instances are created only through the
 * builder returned by builder().
 */
final class DaggerTransportRuntimeComponent extends TransportRuntimeComponent {
  private Provider a;
  private Provider b;
  private Provider c;
  private Provider d;
  private Provider e;
  private Provider f;
  private Provider g;
  private Provider h;
  private Provider i;
  private Provider j;
  private Provider k;
  private Provider l;
  private Provider m;

  private DaggerTransportRuntimeComponent(Context context) {
    initialize(context);
  }

  public static TransportRuntimeComponent.Builder builder() {
    return new Builder();
  }

  // wires up the providers of the transport runtime graph
  private void initialize(Context context) {
    // The executor is memoized, so the scheduler, uploader and work initializer built below share
    // one executor.
    a = DoubleCheck.provider(ExecutionModule_ExecutorFactory.create());
    // Wraps the context so it can be passed where a Provider is expected; every get returns the
    // same context.
    b = InstanceFactory.create(context);
    CreationContextFactory_Factory creationContextFactory = CreationContextFactory_Factory.create(b,
        TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create());
    c = creationContextFactory;
    d = DoubleCheck.provider(MetadataBackendRegistry_Factory.create(b, creationContextFactory));
    e = SchemaManager_Factory.create(b, EventStoreModule_DbNameFactory.create(),
        EventStoreModule_SchemaVersionFactory.create());
    f = DoubleCheck.provider(EventStoreModule_PackageNameFactory.create(b));
    // The SQLite store is memoized, and this one provider is passed to the scheduler, uploader and
    // work initializer factories, so all of them use the same store.
    g = DoubleCheck.provider(SQLiteEventStore_Factory.create(TimeModule_EventClockFactory.create(),
        TimeModule_UptimeClockFactory.create(), EventStoreModule_StoreConfigFactory.create(), e, f));
    SchedulingConfigModule_ConfigFactory configFactory =
        SchedulingConfigModule_ConfigFactory.create(TimeModule_EventClockFactory.create());
    h = configFactory;
    SchedulingModule_WorkSchedulerFactory workSchedulerFactory = SchedulingModule_WorkSchedulerFactory.create(b,
        g, configFactory, TimeModule_UptimeClockFactory.create());
    i = workSchedulerFactory;
    j = DefaultScheduler_Factory.create(a, d, workSchedulerFactory, g, g);
    k = Uploader_Factory.create(b, d, g, i, a, g, TimeModule_EventClockFactory.create(),
        TimeModule_UptimeClockFactory.create(), g);
    l = WorkInitializer_Factory.create(a, g, i, g);
    // This must come after j, k and l are assigned, because the factory keeps the provider
    // references as they are at this point.
    m = DoubleCheck.provider(TransportRuntime_Factory.create(TimeModule_EventClockFactory.create(),
        TimeModule_UptimeClockFactory.create(), j, k, l));
  }

  @Override
  EventStore getEventStore() {
    // The providers are raw types, so the result needs a cast.
    return (EventStore) g.get();
  }

  @Override
  TransportRuntime getTransportRuntime() {
    return (TransportRuntime) m.get();
  }

  private static final class Builder implements TransportRuntimeComponent.Builder {
    private Context a;

    @Override
    public Builder setApplicationContext(Context context) {
      // Fails at once on a null context instead of later inside the graph.
      a = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public TransportRuntimeComponent build() {
      // Throws if setApplicationContext was never called.
      Preconditions.checkBuilderRequirement(a, Context.class);
      return new DaggerTransportRuntimeComponent(a);
    }
  }
}
