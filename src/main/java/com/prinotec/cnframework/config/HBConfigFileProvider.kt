/*
 * Extends the AndroidX FileProvider unchanged, giving the app its own provider subclass.
 */
package com.prinotec.cnframework.config

import androidx.core.content.FileProvider

class HBConfigFileProvider : FileProvider()
