package app.model3

/**
 * A rights-protected asset's access data that the reader's content handler hands to the CITE views
 * (ContentActionListener.getCiteProtectedAssetData); the CITE controller has none to give (null).
 */
class ProtectedAssetData
