package app.ui.adapter;

/**
 * 素材列表Adapter: the lists whose items a panel hands to {@code FuncView.onItemPicked}.
 */
public interface ItemAdapter {
}
