package model

/** A row of the library list: a title card (CardItem) or a content block (CardContent). */
interface CardListItem
