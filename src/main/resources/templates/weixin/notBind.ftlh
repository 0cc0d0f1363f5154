<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>未绑定</title></head>
<body>
<p>微信用户未绑定</p>
<p>openId: ${openId!}</p>
</body>
</html>
