package com.brinevo.gshop.common;

/**
 *  购物车商品数量修改、删除回调
 */
public interface ModifyCountInterface {

    /**
     * 增加数量
     * @param position 商品在列表中的位置
     * @param quantity 修改后的数量
     * @param isChecked 是否选中
     */
    void doIncrease(int position, int quantity, boolean isChecked);

    /**
     * 减少数量
     * @param position 商品在列表中的位置
     * @param quantity 修改后的数量
     * @param isChecked 是否选中
     * @param direction "-1" 减少, "0" 手动输入
     */
    void doDecrease(int position, int quantity, boolean isChecked, String direction);

    /**
     * 删除商品
     * @param position 含头部的条目位置(列表位置 + 1)
     */
    void childDelete(int position);
}
