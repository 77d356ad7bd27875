package com.dratetia.ada.common.tag.util

/**
 * Characters that start a tag in note text, as in "#work".
 */
val TAG_PREFIX_CHARACTERS = setOf('#', '＃')

/**
 * Characters that end a tag: white space and the punctuation that closes a word.
 */
val TAG_TERMINATOR_CHARACTERS = setOf(' ', '\n', '\t', '\r', ',', '.', ';', ':', '!', '?', '(', ')', '[', ']', '{', '}', '"', '\'')
