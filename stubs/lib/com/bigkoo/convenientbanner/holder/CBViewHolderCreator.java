// Stands in for ConvenientBanner's CBViewHolderCreator, a library that no registry here serves.
package com.bigkoo.convenientbanner.holder;

/**
 * Makes one Holder for each banner page.
 */
public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}
