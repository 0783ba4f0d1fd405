// The flowable page's accessibility script (FlowableResources runs it after a page loads). Nothing in
// the app calls into it, and its first-commit content is not known: a placeholder that does nothing.
