/*
 * Stand-in for com.bigkoo.convenientbanner.holder.CBViewHolderCreator of saiwu-bigkoo's
 * ConvenientBanner library, written for this app: makes the holders of the banner's pages.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {

    H createHolder();
}
