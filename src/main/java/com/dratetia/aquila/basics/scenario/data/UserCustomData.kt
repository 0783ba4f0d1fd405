package com.dratetia.aquila.basics.scenario.data

/**
 * A scenario interactive's data as the reader parses it from the page (its JSON holds the user's own
 * content; nothing reads its fields yet).
 */
class UserCustomData
