/*
 * Dagger factory that supplies a CarriageFilter by calling LocoModule.provideCarriageFilter on
 * every get, and fails on a null result. The static create method is the only way to build it.
 */
package com.kakao.loco;

import com.kakao.loco.services.carriage.CarriageFilter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarriageProcessorFactory implements Factory<CarriageFilter> {
  private final LocoModule module;

  private CarriageProcessorFactory(LocoModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CarriageFilter get() {
    return Preconditions.checkNotNull(
        module.provideCarriageFilter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CarriageFilter> create(LocoModule module) {
    return new CarriageProcessorFactory(module);
  }
}
