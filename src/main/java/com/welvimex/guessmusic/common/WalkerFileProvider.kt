/*
 * FileProvider subclass with an empty body, inheriting all behavior unchanged.
 */
package com.welvimex.guessmusic.common

import androidx.core.content.FileProvider

class WalkerFileProvider: FileProvider() {
}
