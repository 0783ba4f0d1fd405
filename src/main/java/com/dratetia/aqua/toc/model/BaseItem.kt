/*
 * Declares an empty marker interface with no members or behavior.
 */
package com.dratetia.aqua.toc.model

interface BaseItem
