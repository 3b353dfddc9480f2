/*
 * Single-method callback signalling that ads have been enabled.
 */
package com.prinotec.cnadunion

interface AdStatusListener {
    fun onAdEnabled()
}
