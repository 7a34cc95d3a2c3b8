/*
 * Builds a new PagePlayerManagerImpl with argument 1 each time it is invoked.
 */
package com.lc.media.components.live

import com.lc.media.components.live.manager.PagePlayerManagerImpl

internal object LivePluginPlayerManagerFactory : () -> PagePlayerManagerImpl {
    override fun invoke(): PagePlayerManagerImpl = PagePlayerManagerImpl(1)
}
