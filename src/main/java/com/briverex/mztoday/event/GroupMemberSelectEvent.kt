package com.briverex.mztoday.event

/**
 * 选中的群组成员信息,包括用户id,用户名称
 */
class GroupMemberSelectEvent(var ids : List<String>,var names : String){
}
